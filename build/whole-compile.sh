#!/bin/bash
# Whole-tree compile, for planning: javac over ALL of src/main/java (except the LiveShowActivity.N.java
# pieces while they exist) + stubs/ + R generated from the current src/main/res. Reports every error and
# never fails. The log is OUTDIR/javac.log; count it with ../shared/tools/errors-by-part OUTDIR/javac.log
# usage: bash build/whole-compile.sh OUTDIR   (DEPS=/tmp/deps by default: classpath.txt and aar/ from build/publish-deps.sh)
root=$(cd "$(dirname "$0")/.." && pwd)
out=$(realpath -m "${1:?usage: whole-compile.sh OUTDIR}")
deps=${DEPS:-/tmp/deps}
mkdir -p "$out"
if [ ! -f "$deps/classpath.txt" ]; then
  (cd "$root" && mvn -B -q generate-sources >/dev/null 2>&1; bash build/publish-deps.sh "$out/deps" >/dev/null 2>&1)
  deps=$out/deps
fi
rm -rf "$out/r" "$out/classes"; mkdir -p "$out/r" "$out/classes"
bash "$root/build/gen-r.sh" "$out/r" "$deps/aar" > "$out/aapt.log" 2>&1 || echo "whole-compile: aapt failed (see $out/aapt.log); compiling without the app's R" | tee -a "$out/javac.log"
{
  find "$root/src/main/java" -name '*.java' | grep -vE '/LiveShowActivity\.[0-9]+\.java$'
  [ -d "$root/stubs" ] && find "$root/stubs" -name '*.java'
  find "$out/r" -name '*.java'
} > "$out/sources.txt"
javac -J-Xmx6g -proc:none -nowarn -Xmaxerrs 100000 -Xmaxwarns 0 -encoding UTF-8 --release 17 \
  -cp "$(cat "$deps/classpath.txt")" -d "$out/classes" @"$out/sources.txt" > "$out/javac.log" 2>&1
echo "whole-compile: $(grep -c ': error:' "$out/javac.log") errors in $(wc -l < "$out/sources.txt") files; log: $out/javac.log"
exit 0
