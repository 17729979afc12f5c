#!/bin/bash
# target/aar/{main,test}/*.aar (copied by maven-dependency-plugin) -> library classes on the class path,
# R.java for the app + every library package, resources apk, Robolectric's test_config.properties
set -euo pipefail
cd "$(dirname "$0")"
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aapt-ids/values
DIRS=(src/main/res); PKGS=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
    [ $scope = main ] || continue
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)")
    [ -d "$d"/res ] || continue
    # aapt v1 fixes: <attr format=".." name="android:x"/> in a declare-styleable counts as a redefinition
    # (constraintlayout 2.x); the <id name=".."/> shorthand is unknown (lifecycle 2.3, savedstate 1.1)
    find "$d"/res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/<id name="([^"]*)"/<item type="id" name="\1"/g' {} +
    DIRS+=("$d"/res)
  done
done
# aapt v1 cannot resolve a forward @id/x to an @+id/x further down the same layout (material 1.4.0): pre-declare every id
{ echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_]+' "${DIRS[@]}" | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'; echo '</resources>'; } > $T/aapt-ids/values/ids.xml
DIRS+=($T/aapt-ids)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW $(printf -- '-S %s ' "${DIRS[@]}") \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images
P
