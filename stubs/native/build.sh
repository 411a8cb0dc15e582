#!/usr/bin/env bash
# Builds the native stand-ins under stubs/native into target/native for the machine's own
# architecture (x86_64 or Arm): the libraries ImageEnhancement loads, its JNI entry doing the
# auto-enhancement for real. Run by Maven in generate-sources; tests get it on java.library.path.
set -euo pipefail
base=$(cd "$(dirname "$0")/../.." && pwd)
src="$base/stubs/native/i2fdia"
out="$base/target/native"
mkdir -p "$out"
jhome=$(dirname "$(dirname "$(readlink -f "$(command -v javac || command -v java)")")")
inc="-I$jhome/include -I$jhome/include/linux"
cc=${CC:-cc}
for lib in fdiatool fdiabase fdiaprofile fdiaprofileex fdiapreference fdiafile fdiaconv \
           fdiaprofilemgr fdiasetup i2fdiawrapper iconv ffaipii; do
  [ "$out/lib$lib.so" -nt "$src/empty.c" ] || $cc -shared -fPIC -O2 -o "$out/lib$lib.so" "$src/empty.c"
done
if [ ! "$out/libjnii2fdiainstaxwrapper.so" -nt "$src/jni_i2fdia.c" ] || [ ! "$out/libjnii2fdiainstaxwrapper.so" -nt "$src/i2fdia_wrapper.c" ]; then
  $cc -shared -fPIC -O2 -o "$out/libi2fdiainstaxwrapper.so" "$src/i2fdia_wrapper.c"
  $cc -shared -fPIC -O2 $inc -o "$out/libjnii2fdiainstaxwrapper.so" "$src/jni_i2fdia.c" \
      -L"$out" -li2fdiainstaxwrapper -Wl,-rpath,'$ORIGIN'
fi
