package com.example.lctx.util;

/**
 * Request parameters of a screen; LoginFragment holds a field of this type.
 */
public class Parameter {
}
