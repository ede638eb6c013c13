#!/bin/bash
# Unpacks the AARs Maven copied, makes R and the resources apk with Debian's aapt, and writes
# Robolectric's test config. Called by pom.xml in generate-sources with the target directory.
set -e
TARGET="$1"
BASE="$(cd "$(dirname "$0")" && pwd)"
OUT="$TARGET/aapt"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/gen" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

unpack() { # aar dir, classes destination, name
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$OUT/unpacked/$3/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$2"
        done
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*values*' -exec \
                sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        fi
    done
}
unpack "$OUT/aar" "$TARGET/classes" main
unpack "$OUT/test-aar" "$TARGET/test-classes" test

RES=(-S "$BASE/001_com/src/main/res")
PKGS=()
for dir in "$OUT"/unpacked/main/*; do
    [ -d "$dir/res" ] || continue
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$BASE/AndroidManifest.xml" -I "$FRAMEWORK" \
    "${RES[@]}" ${EXTRA:+--extra-packages "$EXTRA"} -J "$OUT/gen" -F "$OUT/resources.ap_"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.bravavik.android
EOF

# The small APK the stand-in server hands out for download ads (64 KiB of asset, so a download
# takes a few chunks).
mkdir -p "$TARGET/classes/standin" "$OUT/apk-assets"
head -c 65536 /dev/zero > "$OUT/apk-assets/padding.bin"
aapt package -f -0 bin -M "$BASE/stubs/src/main/apk/AndroidManifest.xml" -I "$FRAMEWORK" -A "$OUT/apk-assets" \
    -F "$TARGET/classes/standin/app.apk"
