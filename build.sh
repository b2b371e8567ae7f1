#!/usr/bin/env bash
# The Android steps that Maven has no plugin for here, run by pom.xml:
#   res      unpacks the AARs onto the class path, makes R and app.ap_ with aapt v1, compiles R
#   classes  joins kotlinc's output to the class folder before javac
set -euo pipefail
t=target
case $1 in
res)
  rm -rf $t/classes $t/kotlin-classes $t/generated-sources/kapt $t/kaptStubs $t/aar-res $t/r
  mkdir -p $t/classes $t/aar-res $t/r $t/test-classes/com/android/tools
  res=() pkgs=()
  for aar in $t/aar/*.aar; do
    d=$t/aar-res/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
  # What aapt v1 rejects in these AARs' resources
  find $t/aar-res -path '*/res/*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' \
    -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find $t/aar-res -path '*/res/*' -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/r -F $t/app.ap_
  javac -nowarn -d $t/classes $(find $t/r -name '*.java')
  printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=it.calmerel.interventi\n' \
    "$PWD/$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
  ;;
classes)
  cp -r $t/kotlin-classes/. $t/classes/
  ;;
esac
