package com.bratatia.car.config;

/**
 * A start-up job that brings some app data up to date. ConfigService runs it on its worker
 * thread, so it may block.
 */
public interface IConfig {
    void run();
}
