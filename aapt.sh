#!/bin/sh
# Run by Maven in generate-sources, after the AARs are copied to target/aar: unpacks each AAR and
# puts its classes on the class path (target/classes), then makes R and target/resources.ap_ with
# Debian's aapt from the app's resources and those of the AARs whose R classes are used.
set -e
cd target
for aar in aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes; fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay \
    -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res \
    -S aar/com.android.support.appcompat-v7-28.0.0/res \
    -S aar/com.android.support.support-compat-28.0.0/res \
    -S aar/com.android.support.coordinatorlayout-28.0.0/res \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r \
    -F resources.ap_
