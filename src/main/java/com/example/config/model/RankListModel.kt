package com.example.config.model

import java.io.Serializable

class RankListModel : Serializable
