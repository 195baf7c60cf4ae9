#!/usr/bin/env bash
# Puts each AAR's classes on the class path (target/classes) and links all resources with
# Debian's aapt: R for the app and the libraries, R2 for ButterKnife, and the resource APK
# with the test_config.properties that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
stamp=$target/aapt.stamp

# Up to date: nothing in the manifest, res/ or the AARs changed since the last run.
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/AndroidManifest.xml" "$base/src/main/res" "$target/aar" -newer "$stamp" -print -quit)" ]; then
    exit 0
fi

mkdir -p "$target/classes" "$target/aar-x" "$gen" "$target/no-sourcepath"
res_args=(-S "$base/src/main/res")
packages="com.syviria.oldapp.dreambook:com.syviria.bookhome:com.syviria.user"
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-x/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done

mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" \
    -I "$framework" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"

for module in bookhome user; do
    sed 's/public final class R {/public final class R2 {/' "$gen/com/syviria/$module/R.java" \
        > "$gen/com/syviria/$module/R2.java"
done

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.velrilor.bookstore.university
PROPS
touch "$stamp"
