package net.alderex.example;

/**
 * A class whose file the build deletes, by deleteclass.
 */
public class AdSplash {
}
