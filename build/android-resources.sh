#!/usr/bin/env bash
# Android's part of the build, run by Maven in generate-sources (see pom.xml):
# unpacks the AARs that maven-dependency-plugin copied into target/aar/{main,test}, puts their
# classes on the class paths, merges their manifests into target/AndroidManifest.xml, runs Debian's
# aapt for R (the app's package and every library package) and target/resources.ap_, and tells
# Robolectric where both are (com/android/tools/test_config.properties).
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf "$T/aar/unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar/unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res_args=() ; packages=() ; manifests=()
for scope in main test; do
  [ -d "$T/aar/$scope" ] || continue
  dest_classes="$T/classes"; [ "$scope" = test ] && dest_classes="$T/test-classes"
  while IFS= read -r aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/unpacked/$scope-$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$(cd - >/dev/null; realpath "$aar")")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$dest_classes" && jar xf "$(cd - >/dev/null; realpath "$j")")
    done
    rm -rf "$dest_classes/META-INF"
    [ "$scope" = test ] && continue
    [ -f "$dir/AndroidManifest.xml" ] && manifests+=("$dir/AndroidManifest.xml")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ]; then
      # aapt 1 does not know aapt2's <id name="x"/> in values
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done < <(find "$T/aar/$scope" -name '*.aar' | sort)
done

python3 build/merge-manifests.py src/main/AndroidManifest.xml "$T/AndroidManifest.xml" "${manifests[@]}"

extra=$(IFS=:; echo "${packages[*]:-}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
[ -d "$T/assets" ] && assets+=(-A "$T/assets")  # assets unpacked from packages at build time
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/$T/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
EOF
