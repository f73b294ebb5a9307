/*
 * Runs the example app's build, which applies the plugin in the real host, and checks what the
 * transform hands on.
 */
package net.alderex.plugin.gradle

import javassist.ClassPool
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import static org.junit.Assert.*

/**
 *  @Description:   clean ad tests
 */
public class CleanADTest {
    // The tests read the first output entry, '0', as the copied class folder and look for jars at
    // the top level.
    static final File OUTPUT = new File('example/app/build/intermediates/transforms/CleanAD/debug')

    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    static String gradle(File dir, int exit, String... args) {
        // Runs a fresh Gradle process on dir, with no daemon, passing the extra arguments after
        // the project path.
        Process process = (['gradle', '--no-daemon', '-p', dir.path] + args.toList()).execute()
        String output = process.inputStream.text + process.errorStream.text
        // The combined log is the assertion message, so a failed build shows what it printed.
        assertEquals(output, exit, process.waitFor())
        return output
    }

    static byte[] code(String method) {
        // A new ClassPool searches only the built output, so AdView is read as the transform left
        // it.
        ClassPool pool = new ClassPool()
        pool.appendClassPath(new File(OUTPUT, '0').path)
        // Returns the raw bytecode of the first declared method with that name.
        return pool.get('net.alderex.example.AdView').getDeclaredMethod(method).methodInfo.codeAttribute.code
    }

    /**
     *  @Description:   whether the built method's whole body is aconst_null, areturn
     */
    static boolean returnsNull(String method) {
        return Arrays.equals([1, -80] as byte[], code(method))
    }

    static boolean splashStays() {
        return new File(OUTPUT, '0/net/alderex/example/AdSplash.class').exists()
    }

    static boolean jarStays() {
        // Any top-level file ending in .jar means a jar input was copied through.
        return OUTPUT.list().any { it.endsWith('.jar') }
    }

    @Test
    void buildStripsAds() {
        // The build must exit 0 and its log must contain the given text; banner and text must then
        // be stubbed while title keeps its body.
        assertTrue(gradle(new File('example'), 0, 'assembleDebug').contains('注册清除广告插件开始'))
        assertTrue(returnsNull('banner'))
        assertTrue(returnsNull('text'))
        assertFalse(returnsNull('title'))
        // The whole body of count must equal exactly these two bytes.
        assertArrayEquals([3, -84] as byte[], code('count'))
        assertFalse(splashStays())
        assertFalse(jarStays())
    }

    @Test
    void showadKeepsAds() {
        // With the showad property set, the method bodies, the AdSplash class and the jar must all
        // remain.
        gradle(new File('example'), 0, 'assembleDebug', '-Pshowad=true')
        assertFalse(returnsNull('banner'))
        assertFalse(returnsNull('text'))
        assertTrue(splashStays())
        assertTrue(jarStays())
    }

    @Test
    void applyWithoutAndroidFails() {
        // The script puts the plugin's classes on the build classpath but applies no Android
        // plugin.
        new File(folder.root, 'build.gradle').text = """
buildscript {
    repositories {
        mavenCentral()
    }
    dependencies {
        classpath 'com.android.tools.build:gradle:3.0.0'
        classpath files('${new File('target/classes').absolutePath}')
    }
}
apply plugin: 'net.alderex.cleanad'
"""
        // Without the Android app plugin, applying must fail with exit 1 because AppExtension is
        // missing.
        assertTrue(gradle(folder.root, 1, 'help').contains("Extension of type 'AppExtension' does not exist"))
    }
}
