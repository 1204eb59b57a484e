#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR of the
# dependency tree to target/aars:
# - unpacks each AAR to target/aar/NAME; its classes.jar (and libs/*.jar) go into
#   target/classes, which is on kotlinc's and javac's class path and on the test class path;
# - aapt makes R.java for the app and for every AAR's package, and the resource apk
#   that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
T="${1:-target}"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt2-isms that aapt 1 rejects: <id name=".."/>, a format on a framework attr,
    # <dimen>30%</dimen>, and @id/x used in a layout before (or without) its @+id/x
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"\s*/>##g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    # framework-res.apk is API 29: drop resources qualified for a newer API (-v30 and up)
    find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
rm -rf "$T/aars"   # so that a version change leaves no stale AAR behind
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# android:lStar (API 31) was dropped above: alias its styleable index to app:lStar's
find "$T/generated-sources/r" -name R.java -exec sed -i -E \
  's#^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +
# Robolectric reads this from the test class path; written here so that any build directory works
mkdir -p "$T/test-classes/com/android/tools"
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  "android_resource_apk=$(realpath "$T")/resources.ap_" \
  "android_custom_package=com.soft24hours.dictionaries.dictionary27" \
  > "$T/test-classes/com/android/tools/test_config.properties"
