/*
 * Holds twelve drawable resource identifiers as public static int fields, each equal in name and
 * value to the matching field in com.facebook.login.R$drawable, so either class yields the same
 * ID.
 */
package com.zyyoona7.popup;

public final class R$drawable {
  public static int notification_action_background = 0x7f08093c;
  
  public static int notification_bg = 0x7f08093d;
  
  public static int notification_bg_low = 0x7f08093e;
  
  public static int notification_bg_low_normal = 0x7f08093f;
  
  public static int notification_bg_low_pressed = 0x7f080940;
  
  public static int notification_bg_normal = 0x7f080941;
  
  public static int notification_bg_normal_pressed = 0x7f080942;
  
  public static int notification_icon_background = 0x7f080943;
  
  public static int notification_template_icon_bg = 0x7f080944;
  
  public static int notification_template_icon_low_bg = 0x7f080945;
  
  public static int notification_tile_bg = 0x7f080946;
  
  public static int notify_panel_notification_icon_bg = 0x7f08094a;
  
  /**
   * The only constructor is private, so the class cannot be instantiated from outside.
   */
  private R$drawable() {}
}
