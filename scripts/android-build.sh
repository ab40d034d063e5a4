#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes.jar onto target/classes, res/ for aapt),
# makes R with Debian's aapt for every package named in $1, and writes Robolectric's test config.
set -euo pipefail
shopt -s nullglob
packages="$1"
root=$(pwd)
t="$root/target"
mkdir -p "$t/classes" "$t/aar-res" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
    [ -d "$dir/libs" ] && for j in "$dir"/libs/*.jar; do unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*'; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
# --debug-mode: the tests run a debug build, as Gradle's unit tests do. CrashHandler then keeps the
# default handler, so an app task that fails in the background does not end the test JVM.
aapt package -f -m --auto-add-overlay --no-version-vectors --debug-mode \
  -J "$t/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.elrolix.secret.calculator
CFG
