#!/usr/bin/env bash
# Android half of the Maven build (run by pom.xml in generate-sources):
#  1. unpacks each AAR that Maven resolved: its classes (classes.jar, libs/*.jar) go into
#     target/classes (runtime scope) or target/test-classes (test scope), its res/ is kept;
#  2. runs Debian's aapt over the app's res/ and assets/ and the AARs' res/: R.java for the app,
#     the packages that import an R the tree lacks, and each AAR's package; and the resource
#     package (target/resources.ap_) that Robolectric reads in its default mode;
#  3. writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA="com.dt.login:com.dt.base:com.daldero.weexkit:com.dalverix.library.framework:com.dalverix.library.weex:com.dalverix.library.sdk:com.dalverix.sdk.geetest"

unpack() { # dir-of-aars classes-dir
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$f" -d "$d"
      # aapt (v1) reads <id name=".."/> only in its older form
      [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
    done
  done
}
unpack $T/aars $T/classes
mkdir -p $T/aars-test
for f in $T/aars/*.aar; do rm -f "$T/aars-test/$(basename "$f")"; done
unpack $T/aars-test $T/test-classes

res=(-S src/main/res)
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && EXTRA="$EXTRA:$p"
  fi
done
mkdir -p $T/generated-sources/r src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r --extra-packages "$EXTRA" \
  -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_merged_resources=$PWD/src/main/res
android_custom_package=com.allanex.abm
PROPS
