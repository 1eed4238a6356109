#!/usr/bin/env bash
# Unpacks the aars that Maven copied into $1, puts their classes into $3 (the compile output, so
# they are on every classpath), and runs Debian's aapt over the app's and the aars' resources:
# R.java for the app and each library package goes to $2, the resource apk to target/resources.ap_.
# The classes of the aars that only the tests use ($1-test) go to $4, the test output.
set -euo pipefail
aars=$1 rdir=$2 classes=$3 test_classes=$4
work=target/aar-unpacked
rm -rf "$work" "$rdir"
mkdir -p "$work" "$rdir" "$classes"
res_args=(-S src/main/res)
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$work/$name"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -d "$dir/res" ]; then
    # Old aapt rejects three things in newer library resources; mend them here.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name=("[^"]*")[^/]*/>#<item type="id" name=\1/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$pkg")
  fi
done
mkdir -p "$test_classes"
for aar in "$aars"-test/*.aar; do
  if [ ! -d "$work/$(basename "$aar" .aar)" ]; then
    unzip -p "$aar" classes.jar > "$work/test.jar"
    unzip -qo "$work/test.jar" -x 'META-INF/*' -d "$test_classes"
  fi
done
rm -f "$aars"/*.aar "$aars"-test/*.aar
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" -A src/main/assets \
  -J "$rdir" --extra-packages "$extra" -F target/resources.ap_
