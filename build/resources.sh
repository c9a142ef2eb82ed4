#!/usr/bin/env bash
# Maven's generate-sources step: puts the AARs' classes on the class path (target/classes) and runs
# Debian's aapt over the app's and the AARs' resources, writing R.java (final ids) for the app and
# for each library package its classes refer to, and the resource apk that Robolectric reads.
set -euo pipefail
target=$1
work=$target/aar
rdir=$target/generated-sources/r
rm -rf "$work" "$rdir"
mkdir -p "$work" "$rdir" "$target/classes"
res=(-S src/main/res)
pkgs=()
i=0
IFS=: read -ra aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
    i=$((i + 1))
    d=$work/$i
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null
    done
    [ -d "$d/res" ] || continue
    # What aapt v1 rejects in these libraries: a format on an android: attr in a declare-styleable,
    # <id name=.../> items, and forward @id references in layouts.
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/<id name=/<item type="id" name=/g' {} +
    find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -f "$d/classes.jar" ] && { unzip -p "$d/classes.jar"; true; } | grep -aq "${pkg//.//}/R\\$"; then
        pkgs+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -0 ttf \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" "${assets[@]}" \
    -J "$rdir" --custom-package com.renmelix.diary.secretdiary --extra-packages "$extra" \
    -F "$target/resources.ap_"
