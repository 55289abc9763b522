#!/usr/bin/env bash
# Build step, run by pom.xml in generate-sources. Maven puts no AAR on a class path, so this unpacks
# the AARs that it copied to target/aar/main (into target/classes) and target/aar/test (into
# target/test-classes), then has Debian's aapt make R and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")"
res=()
packages=()
for scope in main test; do
    dest=target/classes
    [ $scope = test ] && dest=target/test-classes
    mkdir -p $dest
    for aar in target/aar/$scope/*.aar; do
        [ -f "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $dest
        done
        if [ $scope = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
# Robolectric finds the app's manifest and resources through this file on the test class path.
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.zentera.spintoearn
EOF
