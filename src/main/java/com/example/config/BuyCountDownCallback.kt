package com.example.config

/** Purchase result of the count-down buy popup, shown like the VIP-and-coins popup's. */
class BuyCountDownCallback : BuyVipAndCoinBuy()
