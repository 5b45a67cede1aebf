#!/bin/bash
# Android build steps that Maven has no plugin for (see pom.xml): unpack the AARs that
# maven-dependency-plugin copied to target/aars, put their classes on the class path, mend the three
# things aapt 1 rejects in their resources, run aapt for R and target/resources.ap_, and write
# Robolectric's test_config.properties.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
pkgs=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n
  unzip -qo "$a" -d "$d"
  case "$n" in
    monitor-*|espresso-idling-resource-*) dest=$T/test-classes ;;
    *) dest=$T/classes ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ "$dest" = "$T/classes" ]; then
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    find "$d/res" -name '*.xml' \( -path '*/layout*' -o -path '*/xml*' -o -path '*/menu*' \) -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FW \
  "${res[@]}" "${assets[@]}" --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.quateren.android
P
