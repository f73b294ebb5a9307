/*
 * Empties the bodies of methods carrying an AldeRexAD annotation in chosen compiled classes,
 * deletes chosen class files from a class directory, and tests jar paths against a list of names
 * to drop. Every list argument is a colon-separated string. clean first adds the class directory,
 * and the first Android boot classpath entry if there is one, to a shared Javassist pool. It then
 * loads each named class, edits it and writes it back over the same directory before deleting
 * files. remove only matches substrings and touches no files.
 */
package net.alderex.plugin.gradle;

import com.android.build.gradle.AppExtension;

import java.io.File;
import java.util.List;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import org.gradle.api.Project;

/**
 * 广告代码处理
 */
public class CleanADWork {

    /**
     * Static, so it persists across calls and collects every directory ever appended; classes stay
     * cached until detached.
     */
    private static ClassPool mPool = ClassPool.getDefault();

    /**
     * 清除广告代码<br/>
     * 1) 清除某些广告类中有IAroundAD注解的方法<br/>
     * 2) 删除指定的class文件<br/>
     */
    public static void clean(Project project, String path, String classes, String deleteClasses) {
        System.out.println("CleanADWork clean() into, path=" + path + ", classes=" + classes + ", deleteClasses=" + deleteClasses);
        try {
            // Must come before getCtClass so that named classes are found in this directory.
            mPool.appendClassPath(path);

            AppExtension appExtension = (AppExtension) project.findProperty("android");
            List<File> classPaths = appExtension.getBootClasspath();
            if (classPaths != null && classPaths.size() > 0) {
                // Only the first boot classpath entry is added, so framework types referenced by
                // the edited classes can be resolved.
                mPool.appendClassPath(classPaths.get(0).toString());
                mPool.importPackage("android.view");
            }

            if (null != classes && classes.length() > 0) {
                // A string such as "a.B:c.D" yields two names. Any class that fails to load jumps
                // to the outer catch and skips every name after it.
                String[] classNames = classes.split(":");
                if (null != classNames && classNames.length > 0) {
                    for (String className : classNames) {
                        System.out.println("CleanADWork clean() className=" + className);
                        CtClass ctClass = mPool.getCtClass(className);
                        // A class that was already written or loaded is frozen, and editing it
                        // without defrosting throws.
                        if (ctClass.isFrozen()) {
                            ctClass.defrost();
                        }
                        for (CtMethod ctMethod : ctClass.getDeclaredMethods()) {
                            try {
                                // getAnnotations loads the annotation classes, which throws
                                // ClassNotFoundException when they are not resolvable.
                                for (Object annotation : ctMethod.getAnnotations()) {
                                    // This matches on the annotation's text, so any annotation
                                    // whose text contains AldeRexAD counts.
                                    if (annotation.toString().contains("AldeRexAD")) {
                                        System.out.println("CleanADWork clean() ctMethod=" + ctMethod.getName() + ", AldeRexAD annotation find");
                                        // With a null body, Javassist makes the method do nothing,
                                        // returning zero or null for non-void results.
                                        ctMethod.setBody(null);
                                        // One match is enough; the body is already replaced.
                                        break;
                                    }
                                }
                            } catch (ClassNotFoundException e) {
                                // 注解类无法加载时，按异常信息判断是否为IAroundAD
                                if (e.toString().contains("AldeRexAD")) {
                                    // Falls back to the exception text, which names the annotation
                                    // class that could not be loaded.
                                    System.out.println("CleanADWork clean() ctMethod=" + ctMethod.getName() + ", AldeRexAD annotation find in error");
                                    ctMethod.setBody(null);
                                }
                            } catch (Exception exception) {
                                // Other per-method failures are logged and the loop goes on to the
                                // next method.
                                System.out.println("CleanADWork clean() ctMethod=" + ctMethod.getName() + ", error=" + exception.toString());
                            }
                        }

                        // Writes under package subdirectories of path, replacing the original
                        // class file.
                        ctClass.writeFile(path);
                        // Dropping the class from the pool makes a later call reload the rewritten
                        // file instead of the cached copy.
                        ctClass.detach();
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("***********************************************");
            System.out.println("CleanADWork clean() exception happen, error=" + ex.toString());
            System.out.println("***********************************************");
        }

        //删除需要的class文件
        try {
            if (null != deleteClasses && deleteClasses.length() > 0) {
                String[] deleteClassNames = deleteClasses.split(":");
                if (null != deleteClassNames && deleteClassNames.length > 0) {
                    for (String deleteClassName : deleteClassNames) {
                        // Plain concatenation: "build/classes/" + "com/x/Ad.class" works only if
                        // path ends with a separator and each name is a relative file path.
                        String filePath = path + deleteClassName;
                        System.out.println("CleanADWork clean() filePath=" + filePath);

                        File file = new File(filePath);
                        if (file.exists()) {
                            // The result of delete is ignored, so the next log line appears even
                            // if deletion failed.
                            file.delete();
                            System.out.println("CleanADWork clean() delete file, filePath=" + filePath);
                        } else {
                            System.out.println("CleanADWork clean() file not exists, filePath=" + filePath);
                        }
                    }
                }
            }
        } catch (Exception exception) {

        }

        // Printed even after failures, because both blocks swallow their exceptions.
        System.out.println("CleanADWork clean() out");
    }

    /**
     * 判断jar包是否需要删除<br/>
     * 1) jar包路径包含指定名字时返回true
     */
    public static boolean remove(Project project, File jarFile, String jarFilePath, String deleteJars) {
        if (null != deleteJars && deleteJars.length() > 0) {
            String[] deleteJarNames = deleteJars.split(":");
            if (null != deleteJarNames && deleteJarNames.length > 0) {
                for (String deleteJarName : deleteJarNames) {
                    // Substring match: "adsdk" matches "/libs/adsdk-core.jar". An empty segment,
                    // as in "a::b", matches every path.
                    if (jarFilePath.contains(deleteJarName)) {
                        System.out.println("CleanADWork remove() jar delete, jarFilePath=" + jarFilePath);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
