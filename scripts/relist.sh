#!/usr/bin/env bash
# Keeps the README's list of first-commit files not in the build: compiles, appends each file that
# fails (with its first error as the reason) and repeats until the build compiles.
# With --all it first empties the list, so files whose blockers are gone come in.
cd "$(dirname "$0")/.."
if [ "${1:-}" = "--all" ]; then
  sed -i '/^- `src\/main\/java\//d' README.md
fi
root=$(pwd)
for i in $(seq 1 60); do
  mvn -B -o compile > target-iterate.log 2>&1 && break
  perl -ne 'if (m{^\[ERROR\] '"$root"'/target/src-main/(\S+?\.(?:kt|java))(?::\s*\(\d+, \d+\)|:\[\d+,\d+\])\s*(.*)}) { print "$1\t$2\n" unless $seen{$1}++ }' \
    target-iterate.log > target-iterate.err
  [ -s target-iterate.err ] || { grep ERROR target-iterate.log | head -20; break; }
  [ -n "$(tail -c1 README.md)" ] && echo >> README.md
  while IFS=$'\t' read -r f msg; do
    echo "- \`src/main/java/$f\` — $(printf '%s' "$msg" | tr -d '`' | cut -c1-110)" >> README.md
  done < target-iterate.err
done
rm -f target-iterate.err
