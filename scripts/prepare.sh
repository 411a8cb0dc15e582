#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. copies the sources of src/main/java into target/src-main, less the files that the
#     README lists as not in the build yet;
#  2. unpacks the AAR libraries into the class folders and readies their resources for aapt;
#  3. makes R and the resource package with Debian's aapt;
#  4. writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
cd "$base"

# 1. sources
rm -rf "$t/src-main"; mkdir -p "$t/src-main"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \)) | sed 's|^\./||' | sort > "$t/all-sources.txt"
sed -n 's/^- `src\/main\/java\/\([^`]*\)`.*/\1/p' "${LEFT_OUT:-README.md}" | sort -u > "$t/left-out.txt"
comm -23 "$t/all-sources.txt" "$t/left-out.txt" | while IFS= read -r f; do
  mkdir -p "$t/src-main/$(dirname "$f")"; cp "src/main/java/$f" "$t/src-main/$f"
done

# 2. AARs
unpack() { # $1 aar folder, $2 class folder
  for aar in "$t/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$t/aars/x/$name"
    if [ ! -f "$dir/.done" ]; then rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; fi
    # the class folders are made anew on each build, so no class of an earlier build lingers
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF'
    done
    [ -f "$dir/.done" ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)$' -exec rm -rf {} +
      find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e '
        s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
        s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
        s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
        s/name="android:lStar"/name="android_lStar"/g;' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g; s/\s+android:lStar="[^"]*"//g' {} +
      # material's macros: expand each use in place, then drop the definitions
      macros=$(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$dir/res" || true)
      if [ -n "$macros" ]; then
        printf '%s\n' "$macros" | perl -ne 'print "$1\t$2\n" if /<macro name="([^"]+)">([^<]*)<\/macro>/' > "$dir/macros.tsv"
        find "$dir/res" -name '*.xml' -print0 | xargs -0 perl -i -e '
          open(M, "<", shift) or die; my %m; while (<M>) { chomp; my ($k,$v) = split /\t/; $m{$k} = $v } close M;
          while (<>) { for my $i (1..3) { s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : $&/ge } s/\s*<macro name="[^"]+">[^<]*<\/macro>//g; print }' "$dir/macros.tsv"
      fi
    fi
    touch "$dir/.done"
  done
}
rm -rf "$t/classes" "$t/test-classes"; mkdir -p "$t/classes" "$t/test-classes"
unpack main "$t/classes"
unpack test "$t/test-classes"

# 3. R and resources
gen="$t/aars/generated-res"; mkdir -p "$gen/values"
printf '<resources>\n  <attr name="android_lStar" format="float"/>\n</resources>\n' > "$gen/values/attrs.xml"
args=(-S src/main/res -S "$gen"); pkgs=()
for aar in "$t/aars/main"/*.aar; do
  dir="$t/aars/x/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  p=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
  [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
find "$t/generated-sources/r" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s/\n\s*\n/\n/g' {} +

# 4. Robolectric
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.elsadex.weldevikLinkWide
EOT
