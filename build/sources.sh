#!/usr/bin/env bash
# Gathers what the build compiles:  sources.sh BASEDIR OUTDIR PATH...
# Each PATH (a folder or a single file, relative to BASEDIR) is linked into OUTDIR under its
# package path, so that kotlinc and javac read one source root. The R$*.java files stay out:
# the R classes that aapt generates are the one copy built.
set -euo pipefail
basedir=$1 out=$2; shift 2
rm -rf "$out" && mkdir -p "$out"
for path in "$@"; do
  find "$basedir/$path" -type f \( -name '*.kt' -o -name '*.java' \) ! -name 'R$*.java' | while read -r f; do
    pkg=$(sed -n 's/^[[:space:]]*package[[:space:]]\+\([A-Za-z0-9_.]*\).*/\1/p' "$f" | head -1)
    mkdir -p "$out/${pkg//.//}" && ln -sf "$f" "$out/${pkg//.//}/$(basename "$f")"
  done
done
echo "sources.sh: $(find "$out" -type l | wc -l) files"
