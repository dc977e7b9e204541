#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# $1/aars, puts their classes into $1/classes and runs aapt once over the app's and their
# resources: R for the app, for com.base and for each AAR, and $1/app.ap_ for Robolectric.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")" && pwd)
gen="$out/generated-sources/r"
rm -rf "$out/aar" "$gen"
mkdir -p "$out/aar" "$out/classes" "$gen"
res=()
extra=(com.base)
while IFS= read -r aar; do
    dir="$out/aar/$(echo "${aar#$out/aars/}" | tr / _)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' > /dev/null 2>&1
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done < <(find "$out/aars" -name '*.aar' | sort)
assets=()
if [ -d "$root/src/main/assets" ]; then
    assets=(-A "$root/src/main/assets")
fi
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$out/app.ap_" \
    --extra-packages "$(IFS=:; echo "${extra[*]}")"
