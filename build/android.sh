#!/bin/sh
# Generates R and the billing interface, packs the resources, unpacks the AARs' classes and builds the native game stand-in.
# Usage: android.sh <target dir> <AAR class path> <java home>
set -e
T=$1
mkdir -p $T/generated-sources/android $T/classes $T/native $T/tmp
aapt package -f -m -J $T/generated-sources/android -M src/main/AndroidManifest.xml -S src/main/res \
	-I /usr/share/android-framework-res/framework-res.apk -F $T/newbubblesh.apk
aidl -Isrc/main/aidl -o$T/generated-sources/android src/main/aidl/com/android/vending/billing/IInAppBillingService.aidl
for a in $(echo "$2" | tr ':' ' '); do
	(cd $T/tmp && $3/bin/jar xf $a classes.jar)
	(cd $T/classes && $3/bin/jar xf ../tmp/classes.jar)
done
gcc -shared -fPIC -I$3/include -I$3/include/linux -o $T/native/libMyGame.so stubs/native/MyGame.c
