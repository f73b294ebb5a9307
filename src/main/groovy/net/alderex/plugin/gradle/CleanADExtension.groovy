/*
 * Fields set from the build script's cleanad block by name.
 */
package net.alderex.plugin.gradle

/**
 *  @Description:   clean ad
 */
public class CleanADExtension {
    boolean showad

    String classname

    String deleteclass

    String deletelib
}
