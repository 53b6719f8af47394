#!/usr/bin/env bash
# Generates R.java and target/resources.ap_ with Debian's aapt from src/main/res and the unpacked
# AARs' resources, and puts the AARs' classes on the class path (target/classes, test-classes).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aars $T/aar-classes $T/generated-sources/r $T/classes $T/test-classes
res=(); pkgs=()
for a in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
done
for d in $T/aars/*/; do
  name=$(basename "$d")
  case "$name" in
    android-observablescrollview-*) ;;   # relocated by jarjar in the pom
    monitor-*) unzip -qo "$d/classes.jar" -d $T/test-classes ;;
    *) [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/aar-classes ;;
  esac
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/aar-classes; done
  [ "${name#monitor-}" != "$name" ] && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # this aapt rejects <id name="x"/> inside <resources>
    grep -rl '<id name=' "$d/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
cp -r $T/aar-classes/. $T/classes/
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
