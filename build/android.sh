#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by the poms).
#   android.sh unpack LIBS_TARGET LIBS_POM
#     unpacks each AAR that LIBS_POM copied into LIBS_TARGET/aars (in the pom's order) to
#     LIBS_TARGET/aar/<group>-<artifact>/, lists them in LIBS_TARGET/aar/order.txt, merges their
#     classes into LIBS_TARGET/android-classes.jar, and takes android-all 13's resource table.
#   android.sh resources TARGET LIBS_TARGET MANIFEST APP_RES APP_PACKAGE
#     links APP_RES over the AARs' resources with Debian's aapt2 (package aapt) into
#     TARGET/aapt/resources.ap_ and writes R.java for the app and each library package.
set -euo pipefail
AAPT2=${AAPT2:-aapt2}

if [ "$1" = unpack ]; then
  t=$2 pom=$3
  [ "$t/android-classes.jar" -nt "$pom" ] && exit 0
  rm -rf "$t/aar" "$t/merged" && mkdir -p "$t/aar" "$t/merged" "$t/android-platform"
  sed -n 's|.*<groupId>\([^<]*\)</groupId><artifactId>\([^<]*\)</artifactId><version>\([^<]*\)</version><type>aar</type>.*|\1 \2 \3|p' "$pom" |
  while read -r g a v; do
    d=$t/aar/$g-$a
    unzip -q -o "$t/aars/$g.$a-$v.aar" -d "$d"
    echo "$g-$a" >> "$t/aar/order.txt"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$t/merged"; fi; done
  done
  (cd "$t/merged" && jar --create --file "$t/android-classes.jar" --no-manifest .)
  unzip -q -o "$t"/aars/org.robolectric.android-all-*.jar resources.arsc AndroidManifest.xml -d "$t/android-platform"
  exit 0
fi

target=$2 libs=$(cd "$3" && pwd -P) manifest=$4 appres=$5 apppkg=$6
out=$target/aapt gen=$target/generated-sources/aapt
rm -rf "$out" "$gen" && mkdir -p "$out/flat" "$out/res" "$gen"
# aapt2 (Android 10) cannot open the zip64 android-all jar: link against a small zip of its table.
(cd "$libs/android-platform" && jar --create --file "$out/android.apk" --no-manifest --no-compress resources.arsc AndroidManifest.xml)
overlays=() packages=()
while read -r name; do
  aar=$libs/aar/$name
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  res=$out/res/$name
  cp -r "$aar/res" "$res"
  # API 34+ folders name framework resources that API 33 lacks; the v31 ones are used instead.
  find "$res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[4-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
  # this aapt2 does not know <macro> (material >= 1.7): expand @macro/NAME and drop the definitions
  if grep -qs '<macro ' "$res"/values*/*.xml; then
    grep -ho '<macro name="[^"]*">[^<]*</macro>' "$res"/values*/*.xml |
      sed -E 's/[&|\\]/\\&/g; s#<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' > "$out/$name.sed"
    echo '/<macro name=/d' >> "$out/$name.sed"
    find "$res" -name '*.xml' -print0 | xargs -0 sed -E -i -f "$out/$name.sed"
  fi
  "$AAPT2" compile --dir "$res" -o "$out/flat/$name.zip"
  overlays+=(-R "$out/flat/$name.zip")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)|$aar/R.txt")
done < "$libs/aar/order.txt"
"$AAPT2" compile --dir "$appres" -o "$out/flat/app.zip"
"$AAPT2" link -o "$out/resources.ap_" -I "$out/android.apk" --manifest "$manifest" --auto-add-overlay \
  --min-sdk-version 24 --target-sdk-version 34 --output-text-symbols "$out/R.txt" \
  "${overlays[@]}" -R "$out/flat/app.zip" 2> >(grep -v "Unknown chunk type '200'" >&2)

write_r() { # package, symbols (R.txt format; ids ignored), "final " or ""
  local dir=$gen/${1//.//}
  mkdir -p "$dir"
  awk -v pkg="$1" -v final="$3" '
    FNR == NR { v = $4; for (i = 5; i <= NF; i++) v = v " " $i; id[$2 " " $3] = v; next }
    ($2 " " $3) in id && !seen[$2 " " $3]++ {
      v = id[$2 " " $3]; if ($1 == "int[]") { gsub(/[{}]/, "", v); v = "{" v "}" }
      body[$2] = body[$2] "    public static " final $1 " " $3 " = " v ";\n"
      if (!($2 in order)) { order[$2] = n++; types[n - 1] = $2 }
    }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (i = 0; i < n; i++) print "  public static final class " types[i] " {\n" body[types[i]] "  }"
      print "}"
    }' "$out/R.txt" "$2" > "$dir/R.java"
}
write_r "$apppkg" "$out/R.txt" "final "
for l in "${packages[@]}"; do
  pkg=${l%%|*} symbols=${l#*|}
  [ "$pkg" = "$apppkg" ] || [ ! -s "$symbols" ] || [ -f "$gen/${pkg//.//}/R.java" ] || write_r "$pkg" "$symbols" ""
done
# the in-house SDK's own R (jp.tallevel.core.R), holding the app-linked symbols it names
printf 'string dialog_ok\n' | awk '{print "int", $1, $2, "0"}' > "$out/core.txt"
write_r jp.tallevel.core "$out/core.txt" ""
