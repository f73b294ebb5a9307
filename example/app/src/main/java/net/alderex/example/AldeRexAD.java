package net.alderex.example;

/**
 * Marks a method whose body the build replaces with a default return.
 */
public @interface AldeRexAD {
}
