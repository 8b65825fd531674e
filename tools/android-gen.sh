#!/usr/bin/env bash
# Unpacks AAR/apklib dependencies (copied to target/ by maven-dependency-plugin) and runs aapt.
# Called by exec-maven-plugin in generate-sources with the module's basedir as $1.
set -euo pipefail
cd "$1"
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "missing '$tool': apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install -y android-framework-res" >&2; exit 1; }

# unpack_aars <dir with *.aar> <extract dir> <classes dir>
unpack_aars() {
  local a n d j
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar); d="$2/$n"
    rm -rf "$d"; mkdir -p "$d" "$3"
    unzip -qqo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qqo "$d/classes.jar" -d "$3"; fi
    for j in "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qqo "$j" -d "$3"; fi
    done
  done
  return 0
}

# 1. compile-scope AARs -> classes into target/classes (so javac and surefire see them)
unpack_aars "$T/aar" "$T/aar-x" "$T/classes"
# 2. test-scope AARs (androidx.test:monitor, espresso-idling-resource from Robolectric) -> target/test-classes
unpack_aars "$T/test-aar" "$T/test-aar-x" "$T/test-classes"

# 3. apklibs: src/ -> one generated source root, res/ -> aapt
rm -rf "$T/apklib-x" "$T/generated-sources/apklib"; mkdir -p "$T/apklib-x" "$T/generated-sources/apklib"
for a in "$T"/apklib/*.apklib; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .apklib); d="$T/apklib-x/$n"
  mkdir -p "$d"; unzip -qqo "$a" -d "$d"
  if [ -d "$d/src" ]; then cp -r "$d/src/." "$T/generated-sources/apklib/"; fi
done

# 4. aapt: app res first (highest priority), then every library res dir as overlay
res_args=(-S src/main/res)
pkgs=()
for d in "$T"/apklib-x/* "$T"/aar-x/*; do
  [ -d "$d" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"
