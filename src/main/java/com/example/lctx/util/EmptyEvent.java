package com.example.lctx.util;

/**
 * An event that nothing posts; LoginFragment subscribes to it so that it may register on EventBus.
 */
public class EmptyEvent {
}
