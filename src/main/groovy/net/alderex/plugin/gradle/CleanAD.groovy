/*
 * Registers a 'cleanad' settings block on the project, then adds a CleanADTransform to the Android
 * app build, logging to standard output before and after.
 */
package net.alderex.plugin.gradle

import com.android.build.gradle.AppExtension
import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 *  @Description:   clean ad
 */
public class CleanAD implements Plugin<Project> {
    @Override
    void apply(Project project) {
        System.out.println("========================")
        System.out.println("注册清除广告插件开始")
        project.extensions.create('cleanad', CleanADExtension)
        // getByType throws if no AppExtension exists, so the Android application plugin must be
        // applied before this plugin.
        AppExtension appExtension = project.extensions.getByType(AppExtension)
        appExtension.registerTransform(new CleanADTransform(project))
        System.out.println("注册清除广告插件结束")
        System.out.println("========================")
    }
}
