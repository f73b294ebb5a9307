package net.alderex.example;

/**
 * Marks a method whose body the build replaces with return null.
 */
public @interface AldeRexAD {
}
