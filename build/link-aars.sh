#!/usr/bin/env bash
# Puts every AAR's classes on the class path and links the app's resources with theirs:
# one aapt run writes R.java for the app and each library package, and target/resources.apk,
# which Robolectric reads. Called by Maven at generate-sources with the target folder.
set -euo pipefail
target=$1
base=$(dirname "$target")
res=(-S "$base/src/main/res")
packages=()
for scope in main test; do
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    mkdir -p "$out"
    for aar in "$target"/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
        for jar in "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"
