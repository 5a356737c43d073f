#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, resources for aapt) and makes R
# with Debian's aapt against the API-29 framework resources.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res_args=()
packages=()
for aar in "$out"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$out/classes"
  fi
  if [ -d "$dir/res" ]; then
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's/<id name="([^"]*)"[^/]*\/>/<item type="id" name="\1"\/>/g' || true
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
