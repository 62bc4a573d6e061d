#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aar: puts each AAR's
# classes on the class path, compiles the app's resources with the libraries' by Debian's aapt 1,
# writes the libraries' R classes and tells Robolectric where the compiled resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/libres" "$t/generated-sources/r"
mkdir -p "$t/libres" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=()
for a in "$t"/aar/*.aar; do
    n=$(basename "$a" .aar) d=$t/aar/$n
    rm -rf "$d" && unzip -q "$a" -d "$d"
    case $n in
        monitor*|espresso-idling-resource*) dest=$t/test-classes ;;
        *) dest=$t/classes ;;
    esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
    [ "$dest" = "$t/classes" ] && [ -d "$d/res" ] || continue
    # aapt 1 reads ids as <item type="id">, and framework-res.apk lacks the API 31 attributes.
    cp -r "$d/res" "$t/libres/$n"
    rm -rf "$t/libres/$n/values-v31"
    find "$t/libres/$n" -path '*/values*' -name '*.xml' \
        -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$t/libres/$n")
    pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app keeps its own R (src/main/java); res/values/public.xml pins its ids to it.
rm "$t/generated-sources/r/telangana/blood/donors/R.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=telangana.blood.donors
EOF
