package com.bratatia.car.model;

/**
 * Small texts the server puts under menu entries (user info, bonus page). Nothing reads them yet.
 */
public class SubTitles {
}
