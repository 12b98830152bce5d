#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes), makes their resources readable by Debian's aapt (Android 10), and builds the
# app's resources merged with theirs into target/resources.ap_ with an R class for every package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
R_OUT=${R_OUT:-$T/generated-sources/r}; APK_OUT=${APK_OUT:-$T/resources.ap_}
mkdir -p "$T/aar" "$T/classes"

for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar/$name"
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
  if [ -d "$dir/res" ]; then
    rm -rf "$dir"/res/*-v3[0-9]*
    v="$dir/res/values/values.xml"
    if [ -f "$v" ]; then
      sed -i -e '/android:lStar/d' \
             -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
             -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' \
             -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' "$v"
    fi
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
  fi
  touch "$dir/.done"
done

# One aapt call: the app's res first, then every library's; an R class for each package.
args=(); pkgs=()
for dir in "$T"/aar/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ] && [ -d "$dir/res" -o -f "$dir/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.zenlafen.sogo | paste -sd:)
rm -rf "$R_OUT"; mkdir -p "$R_OUT"
res=(); [ -d src/main/res ] && res=(-S src/main/res)
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${args[@]}" \
  -I "$FW" -m -J "$R_OUT" --extra-packages "$extra" -F "$APK_OUT"

# androidx.core reads ColorStateListItem_android_lStar, an API 31 attribute aapt1 doesn't know.
find "$R_OUT" -name R.java -exec \
  sed -i 's|^\(\s*\)public static final int ColorStateListItem_lStar = \([0-9]*\);|&\n\1public static final int ColorStateListItem_android_lStar = \2;|' {} +
