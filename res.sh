#!/bin/bash
# Run by Maven in generate-sources, after copy-dependencies put the AARs in target/aar: unpacks each,
# puts its classes in target/classes, and links the app's resources and assets with the AARs' into
# R classes (target/generated-sources/r) and target/resources.ap_, which Robolectric loads.
set -e
cd target
mkdir -p classes generated-sources/r
res=() pkgs=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        # aapt1 does not take <id name="x"/> in values.
        sed -i 's/<id name=/<item type="id" name=/g; s/<\/id>/<\/item>/g' "$dir"/res/values*/*.xml 2>/dev/null || true
        res+=(-S "$dir/res")
    fi
    [ ! -s "$dir/R.txt" ] || pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
