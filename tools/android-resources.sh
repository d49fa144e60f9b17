#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin
# has copied every AAR dependency into target/aar-files/{main,test}/.
#  1. unzips each AAR into target/aar/<scope>/<name>/
#  2. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or
#     target/test-classes (test-scoped AARs), so javac/kotlinc/surefire see them
#  3. runs Debian's aapt once over src/main/res + every AAR's res/: writes R.java for the app
#     package and for every library package (--extra-packages), and the resources apk Robolectric loads.
set -euo pipefail
BASEDIR=${1:?basedir}
BUILD=${2:?build directory}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

AAR_FILES=$BUILD/aar-files
AAR_DIR=$BUILD/aar
GEN=$BUILD/generated-sources/r
OUT=$BUILD/android
rm -rf "$AAR_DIR" "$GEN" "$OUT"
mkdir -p "$AAR_DIR" "$GEN" "$OUT" "$BUILD/classes" "$BUILD/test-classes"

res_args=()
packages=()
for scope in main test; do
  [ -d "$AAR_FILES/$scope" ] || continue
  if [ "$scope" = main ]; then classes=$BUILD/classes; else classes=$BUILD/test-classes; fi
  for aar in "$AAR_FILES/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$AAR_DIR/$scope/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -q -o "$jar" -d "$classes"
      fi
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
    fi
  done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

# The sources to compile: src/main/java less the pom's build.excluded list (first-commit files that don't compile yet)
set +x
rm -rf "$BUILD/main-java"
cp -r "$BASEDIR/src/main/java" "$BUILD/main-java"
for f in ${3:-}; do
  rm -f "$BUILD/main-java/$f"
done
