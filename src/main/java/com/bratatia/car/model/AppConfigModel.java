package com.bratatia.car.model;

import java.util.HashMap;

/**
 * The app config the server sends (app_config): config key to value, numbers and flags as text.
 */
public class AppConfigModel extends HashMap<String, String> {
}
