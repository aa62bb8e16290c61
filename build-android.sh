#!/usr/bin/env bash
# Android part of the Maven build (run by antrun in generate-sources; argument: target dir):
# unpacks the AARs onto the class path, compiles the resources with Debian's aapt into R and
# resources.ap_, builds the native-library stand-in and writes Robolectric's test config.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/native" \
  "$target/test-classes/com/android/tools"
res_args=()
packages=com.dortefen.android.lib.util:com.dortefen.certify.face:com.dortefen.xxzl.vcode
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -I "$framework" $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
if [ -d "$base/stubs/jni" ]; then
  java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -Wno-deprecated-declarations -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libJNIBridge.so" "$base"/stubs/jni/*.c -lcrypto
fi
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dortefen.authenticator
PROPS
