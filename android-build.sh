#!/usr/bin/env bash
# Called by the Maven build (generate-sources) as: android-build.sh <target dir> <generated R dir>.
# Unpacks the AARs that Maven copied into <target>/aars: their classes go into target/classes, so
# they are on the compile and test class paths, and their resources join the app's in one aapt run.
# That run writes R for the app, for com.common.module and for every library whose classes use
# their own R, and the resources APK that Robolectric loads (test_config.properties names it).
set -euo pipefail
target=$1
generated=$2
base=$(cd "$(dirname "$0")" && pwd)

rm -rf "$target/aar" "$generated"
mkdir -p "$target/aar" "$target/classes" "$generated"

res_dirs=()
packages=(com.common.module)
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    # The old support library is there for its classes only; its resources stay out of aapt.
    case $name in com.android.support.*) continue ;; esac
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    # Libraries whose classes use their own R get one; grep reads to the end (-q would stop unzip
    # early, which pipefail counts as a failure).
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ] && [ -f "$dir/classes.jar" ] &&
        unzip -p "$dir/classes.jar" | grep -a "${package//.//}/R\\$" > /dev/null; then
        packages+=("$package")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_dirs[@]}" \
    -J "$generated" --extra-packages "$extra" \
    -F "$target/resources.ap_"
