#!/usr/bin/env bash
# Android build steps Maven has no plugin for. Run by maven-antrun-plugin in generate-sources.
#  1. unpack each AAR that maven-dependency-plugin copied to target/aars (main) and
#     target/test-aars (test) into a folder of its own;
#  2. put the contents of each AAR's classes.jar (and libs/*.jar) into target/classes or
#     target/test-classes, so they are on Maven's class paths;
#  3. aapt: compile src/main/res together with every main AAR's res/ (overlays), write R.java
#     for the app package and for each library package (--extra-packages), and the resource
#     APK target/app.ap_ (manifest + resources.arsc + compiled res + assets) for Robolectric.
# Usage: android-prepare.sh BASEDIR BUILDDIR
set -euo pipefail
exec </dev/null
base=$1
build=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$build/generated-sources/r
stamp=$build/android-prepare.stamp

# nothing among the inputs newer than the last run: keep R.java as it is
if [ -f "$stamp" ] && [ -f "$build/app.ap_" ] && [ -z "$(find "$base/src/main/AndroidManifest.xml" \
        "$base/src/main/res" "$base/src/main/assets" "$build/aars" "$build/test-aars" "$0" \
        -newer "$stamp" -print -quit 2>/dev/null)" ]; then
    exit 0
fi

unpack_aars() { # $1 = folder of .aar files, $2 = class output folder
    local from=$1 classes=$2 aar dir jar
    mkdir -p "$classes"
    for aar in "$from"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qq -o "$jar" -d "$classes"; fi
        done
    done
}
unpack_aars "$build/aars" "$build/classes"
unpack_aars "$build/test-aars" "$build/test-classes"

rm -rf "$gen"
mkdir -p "$gen"
args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$base/src/main/AndroidManifest.xml"
      -I "$framework"
      -J "$gen"
      -F "$build/app.ap_"
      -S "$base/src/main/res")
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
pkgs=()
for dir in "$build"/aars/*/; do
    [ -f "$dir/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
    # an androidx AAR (androidx.core, for flexbox) is the renamed twin of a support AAR: aapt refuses
    # its attributes a second time, and the support AAR's res gives its R the same names
    case $(basename "$dir") in androidx.*) continue ;; esac
    if [ -d "$dir/res" ]; then args+=(-S "${dir%/}/res"); fi
done
if [ ${#pkgs[@]} -gt 0 ]; then
    args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -s -d :)")
fi

if [ -n "${VERBOSE:-}" ]; then echo "aapt ${args[*]}"; fi
aapt "${args[@]}"
touch "$stamp"
