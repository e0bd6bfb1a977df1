#!/usr/bin/env bash
# Unpacks the support library AARs onto the class paths, runs aapt over the app's resources and
# theirs (R.java and target/resources.ap_), and tells Robolectric where the manifest and .ap_ are.
set -eu
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of AARs, $2: class folder
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
mkdir -p "$T/classes" "$T/test-classes" "$GEN"
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

# Resource folders: the app first, then the AARs by R.txt size, largest first (dependents before
# their dependencies). Extra packages: each AAR whose classes read their own R, and the wizard library.
res=(-S src/main/res)
extra=co.dalbeto.libwizardpager
for dir in $(for d in "$T"/aar-unpacked/*; do
               if [ -d "$d/res" ]; then echo "$(wc -l < "$d/R.txt" 2>/dev/null || echo 0) $d"; fi
             done | sort -rn | cut -d' ' -f2); do
  res+=(-S "$dir/res")
done
for d in "$T"/aar-unpacked/*; do
  [ -f "$d/classes.jar" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\$" > /dev/null; then
    extra=$extra:$pkg
  fi
done

aapt package -f -m -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$extra"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.auto.call.recordermohi
PROPS
