#!/usr/bin/env bash
# Counts the javac errors over the whole tree (src/main/java + stubs/lib + R), ignoring the pom's
# exclude list. Needs one `mvn generate-sources` first (class path, AAR classes); reruns aapt into
# a private folder so that it can run beside other builds. Prints "<errors> errors", then errors per
# file; the full log is left in $OUT/javac.log.   Usage: tools/javac-errors.sh [OUT]
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=${1:-$(mktemp -d)}
mkdir -p "$OUT/r" "$OUT/classes"
pkgs=$(for d in target/aars/*/; do [ -d "$d/res" ] && case "$d" in *monitor-*) ;; *) sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1;; esac; done | paste -sd:)
res=$(for d in target/aars/*/; do case "$d" in *monitor-*) ;; *) [ -d "$d/res" ] && echo "-S $d/res";; esac; done)
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$OUT/r" --extra-packages "$pkgs" > "$OUT/aapt.log" 2>&1; then
  echo "aapt failed:"; cat "$OUT/aapt.log"; exit 1
fi
find src/main/java stubs/lib "$OUT/r" -name '*.java' > "$OUT/sources.txt"
javac -J-Xmx2g -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 17 -proc:none -implicit:none \
  -cp "target/aar-classes:$(cat target/compile-classpath.txt)" -d "$OUT/classes" @"$OUT/sources.txt" > "$OUT/javac.log" 2>&1
echo "$(grep -c ': error:' "$OUT/javac.log") errors"
grep ': error:' "$OUT/javac.log" | sed 's/:[0-9]*: error:.*//' | sort | uniq -c | sort -rn
