package com.amazon.ionize;

/**
 * A scope that names are bound in.
 */
interface Environment {
}
