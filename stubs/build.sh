#!/usr/bin/env bash
# Build step run by pom.xml before compiling: takes the AARs apart (classes into target/classes, monitor's kept
# for the test class path), makes R and the resource package with Debian's aapt, and builds the native host
# stand-in (stubs/native) with gcc. Arguments: the build directory and the JDK home.
set -euo pipefail
target=$1; jdk=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r" "$target/res" "$target/native"
res=()
for lib in recyclerview core customview webkit monitor; do
	rm -rf "$target/aar/$lib" && mkdir -p "$target/aar/$lib"
	(cd "$target/aar/$lib" && unzip -qo "../$lib.aar" 'classes.jar' 'res/*' 2>/dev/null || true)
	[ -d "$target/aar/$lib/res" ] && res+=(-S "$target/aar/$lib/res")
	[ "$lib" = monitor ] || (cd "$target/classes" && unzip -qo "../aar/$lib/classes.jar" -x 'META-INF/*')
done
aapt package -f -m --auto-add-overlay --extra-packages androidx.recyclerview:androidx.core:androidx.customview \
	-J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$target/res/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$target/res/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ua.com.tracktor.qtee
P
cc=(gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux")
"${cc[@]}" $(ls stubs/native/*.c | grep -v MobileBarcodeScanner.c) -o "$target/native/libnativehost.so"
"${cc[@]}" stubs/native/MobileBarcodeScanner.c -o "$target/native/libcom_1c_MobileBarcodeScanner.so"
