#!/bin/bash
# Publishes the dependency class path for developers who compile with javac outside Maven:
#   DEST/classpath.txt  (one line: android-all + every served jar + each AAR's classes.jar and libs/*.jar)
#   DEST/aar/<group.artifact>/  (the unzipped AARs, res included, for build/gen-r.sh)
#   DEST/r/             (R sources generated from the current src/main/res)
# usage: bash build/publish-deps.sh [DEST=/tmp/deps]   (after `mvn generate-sources` has filled target/)
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
dest=$(realpath -m "${1:-/tmp/deps}")
cd "$root"
mkdir -p "$dest"
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath \
  -Dmdep.includeScope=compile -Dmdep.outputFile="$dest/.cp.raw" >/dev/null
rm -rf "$dest/aar.new"; cp -r target/aar "$dest/aar.new"; rm -rf "$dest/aar"; mv "$dest/aar.new" "$dest/aar"
{
  tr ':' '\n' < "$dest/.cp.raw" | grep -v '\.aar$'
  for d in "$dest"/aar/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do if [ -f "$j" ]; then echo "$j"; fi; done
  done
} | grep -v '^$' | paste -sd: > "$dest/classpath.tmp"
mv "$dest/classpath.tmp" "$dest/classpath.txt"; rm -f "$dest/.cp.raw"
mkdir -p "$dest/r"
bash build/gen-r.sh "$dest/r" "$dest/aar" >/dev/null 2>"$dest/r.log" || echo "publish-deps: aapt failed, see $dest/r.log" >&2
echo "published $(tr ':' '\n' < "$dest/classpath.txt" | wc -l) class path entries to $dest"
