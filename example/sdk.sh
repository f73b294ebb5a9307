#!/bin/bash
# Assembles the smallest Android SDK folder that the example's build accepts, from Debian's
# android-sdk-build-tools and android-framework-res, Maven Central's android.jar classes and the JDK's java.*.
set -e
cd "$(dirname "$0")"
sdk=$PWD/build/sdk
platform=$sdk/platforms/android-16
mkdir -p $platform $sdk/build-tools
ln -sfn /usr/lib/android-sdk/build-tools/29.0.3 $sdk/build-tools/29.0.3
mvn -B -q dependency:copy -Dartifact=com.google.android:android:4.1.1.4 -DoutputDirectory=$platform
mv $platform/android-4.1.1.4.jar $platform/android.jar
unzip -o -q /usr/share/android-framework-res/framework-res.apk resources.arsc -d $platform
(cd $platform && jar uf android.jar resources.arsc && rm resources.arsc)
# android.jar's classes need java.* beside them: take them from this JDK.
rm -rf build/jdk && jmod extract --dir build/jdk $(dirname $(dirname $(readlink -f $(which javac))))/jmods/java.base.jmod
jar uf $platform/android.jar -C build/jdk/classes java
printf 'Pkg.Revision=1\nAndroidVersion.ApiLevel=16\n' > $platform/source.properties
echo 'ro.build.version.sdk=16' > $platform/build.prop
echo "sdk.dir=$sdk" > local.properties
