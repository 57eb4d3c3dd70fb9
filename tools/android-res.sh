#!/bin/bash
# usage: android-res.sh TARGET_DIR APP_PACKAGE   (run from the project dir; Maven does this in generate-sources)
set -euo pipefail
T=$1; PKG=$2; B=$(cd "$(dirname "$0")/.." && pwd); TOOLS=$B/tools
FW=/usr/share/android-framework-res/framework-res.apk
# up to date? (resource apk newer than every input) -> nothing to do
if [ -f "$T/resources.ap_" ] && [ -z "$(find "$B/src/main/res" "$B/src/main/assets" "$B/src/main/AndroidManifest.xml" "$T/aars" "$TOOLS"/*.py "$0" -newer "$T/resources.ap_" | head -1)" ]; then exit 0; fi
rm -rf "$T/aar-x" "$T/aar-res" "$T/generated-sources/aapt"; mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"
RES=(); PKGS=()
for aar in "$T"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")"); x="$T/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$x"
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$dest"; done
  if [ "$scope" != test ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    RES+=("$x/res"); PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
python3 "$TOOLS/fixres.py" "$T/aar-res" "${RES[@]}"
S=(); for d in "$T"/aar-res/*/; do S+=(-S "$d"); done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${S[@]}" -A "$B/src/main/assets" -I "$FW" -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
python3 "$TOOLS/fixr.py" "$T/aar-res/removed-styleable-attrs.txt" "$T/generated-sources/aapt"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
