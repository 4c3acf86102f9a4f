#!/bin/bash
# Android build steps Maven lacks: put each AAR's classes on the class path,
# make R for the app and every library package with Debian's aapt, write BuildConfig
# and Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
T="${1:-$PWD/target}"
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/android && mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/android/astral/teffexf
RES_ARGS=(); PKGS=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); d=$T/aar-x/$name
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  out=$T/classes; case "$name" in androidx.test.*) out=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi; done
  case "$name" in androidx.test.*) continue;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # framework-res here is API 29: lStar becomes a local attr; <id name/> becomes an item
    grep -rl 'android:lStar' "$d/res" | xargs -r sed -i 's/android:lStar/android_lStar/g; s/<attr name="android_lStar"\/>/<attr name="android_lStar" format="float"\/>/'
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
    RES_ARGS+=(-S "$d/res")
  fi
done
# a stand-in in stubs/ that takes a library class's name replaces that class
for f in $(cd stubs && find . -name '*.java'); do rm -f "$T/classes/${f%.java}.class" "$T/classes/${f%.java}"\$*.class; done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^astral\.teffexf$' | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  ${EXTRA:+--extra-packages $EXTRA} -I $FW "${ASSETS[@]}" -J $T/generated-sources/android -F $T/resources.ap_
cat > $T/generated-sources/android/astral/teffexf/BuildConfig.java <<'J'
package astral.teffexf;

public final class BuildConfig {
  /** The free build: the purchase checks stay in force. */
  public static final boolean FULL_VERSION = false;
}
J
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=astral.teffexf
P
