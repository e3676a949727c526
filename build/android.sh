#!/usr/bin/env bash
# Build step for Maven (phase initialize): puts the classes of the AARs that Maven copied to
# target/aars on the class path, links the app's and the libraries' resources with Debian's aapt,
# and writes the libraries' R classes. Usage: build/android.sh <basedir> <target dir>
set -euo pipefail
base=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk
cd "$out"
rm -rf aar gen-r lib-fix app.ap_
mkdir -p aar classes test-classes gen-r lib-fix/values assets

unpack() { # $1 aar, $2 folder for its classes
  local d=aar/$(basename "$1" .aar)
  mkdir -p "$d"; unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"; rm -f "$2/META-INF/MANIFEST.MF"
  return 0
}
for a in aars/main/*.aar; do unpack "$a" classes; done
for a in aars/test/*.aar; do [ -f "aars/main/$(basename "$a")" ] || unpack "$a" test-classes; done

# Fixes aapt v1 needs on the libraries' resources.
find aar -path '*/res/values*/*.xml' -print0 | xargs -0 sed -i -E \
  -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' \
  -e 's#<attr name="android:lStar"\s*/>##g'
cat > lib-fix/values/ids.xml <<'XML'
<resources>
    <item type="id" name="material_clock_period_am_button"/>
    <item type="id" name="material_timepicker_ok_button"/>
</resources>
XML

res=(); pkgs=()
for d in aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -S lib-fix \
  -I "$fw" --min-sdk-version 24 --target-sdk-version 34 \
  -J gen-r --extra-packages "$extra" -F app.ap_
# The app and androidx.viewpager keep their given R.java; core 1.8 reads android:lStar, dropped above, under the index of its own lStar.
rm -f gen-r/com/example/loginapp/R.java gen-r/androidx/viewpager/R.java
find gen-r -name R.java -print0 | xargs -0 sed -i -E \
  's#^(\s*)public static int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static int ColorStateListItem_android_lStar=\2;#'
