/*
 * Runs over the app's classes and jars at build time: cleans the class folders and leaves out the
 * ad jars through CleanADWork, unless the 'cleanad' block says the ads are to stay.
 */
package net.alderex.plugin.gradle

import com.android.build.api.transform.Format
import com.android.build.api.transform.QualifiedContent
import com.android.build.api.transform.Transform
import com.android.build.api.transform.TransformInvocation
import com.android.build.gradle.internal.pipeline.TransformManager
import com.android.utils.FileUtils
import org.gradle.api.Project

/**
 *  @Description:   clean ad transform
 */
public class CleanADTransform extends Transform {
    /**
     * Kept so that the 'cleanad' extension is looked up at each call rather than once at
     * construction, which lets settings made later in the build script take effect.
     */
    Project project

    CleanADTransform(Project project) {
        this.project = project
    }

    @Override
    String getName() {
        // Gradle builds the transform's task and output folder names from this; the tests read
        // from transforms/CleanAD/debug.
        return 'CleanAD'
    }

    @Override
    Set<QualifiedContent.ContentType> getInputTypes() {
        return TransformManager.CONTENT_CLASS
    }

    @Override
    Set<? super QualifiedContent.Scope> getScopes() {
        // Class content from the whole project scope, so the jar loop sees library jars as well as
        // the app's own.
        return TransformManager.SCOPE_FULL_PROJECT
    }

    @Override
    boolean isIncremental() {
        // With no incremental mode, every run gets all inputs and rewrites every output.
        return false
    }

    /**
     *  @Description:   the 'cleanad' fields, so that a changed setting runs the transform again
     */
    @Override
    Map<String, Object> getParameterInputs() {
        CleanADExtension cleanad = project.extensions.getByType(CleanADExtension)
        // getByType throws if no CleanADExtension is registered on the project.
        return [showad: cleanad.showad, classname: cleanad.classname, deleteclass: cleanad.deleteclass, deletelib: cleanad.deletelib]
    }

    @Override
    void transform(TransformInvocation transformInvocation) {
        CleanADExtension cleanad = project.extensions.getByType(CleanADExtension)
        System.out.println("CleanADTransform transform() into, showad=" + cleanad.showad)
        def outputProvider = transformInvocation.outputProvider
        // Clearing first stops a jar left out in this run from surviving in the output from an
        // earlier run.
        outputProvider.deleteAll()
        transformInvocation.inputs.each { input ->
            input.directoryInputs.each { directoryInput ->
                if (!cleanad.showad) {
                    // Classes are changed in place in the input folder before the copy below, so
                    // the copy carries the changed classes.
                    CleanADWork.clean(project, directoryInput.file.absolutePath + File.separator, cleanad.classname, cleanad.deleteclass)
                }
                // Folders are copied whether or not ads are shown; only their contents differ.
                File dest = outputProvider.getContentLocation(directoryInput.name, directoryInput.contentTypes, directoryInput.scopes, Format.DIRECTORY)
                FileUtils.copyDirectory(directoryInput.file, dest)
            }
            input.jarInputs.each { jarInput ->
                if (cleanad.showad || !CleanADWork.remove(project, jarInput.file, jarInput.file.absolutePath, cleanad.deletelib)) {
                    File dest = outputProvider.getContentLocation(jarInput.name, jarInput.contentTypes, jarInput.scopes, Format.JAR)
                    FileUtils.copyFile(jarInput.file, dest)
                }
            }
        }
        System.out.println("CleanADTransform transform() out")
    }
}
