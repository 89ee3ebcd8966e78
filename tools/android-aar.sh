#!/usr/bin/env bash
# Build step run by the pom in generate-sources (plain Maven has no Android plug-in):
#  1. target/filtered-sources: src/main/java and stubs/ as symlinks, less the files on excluded-sources.txt;
#  2. every AAR that Maven copied to target/aar/{main,test}: classes.jar (and libs/*.jar) into
#     target/classes or target/test-classes, res/ into target/aar-res with the rewrites that aapt v1 needs;
#  3. one aapt package of src/main/res and the libraries' res against Debian's framework-res.apk:
#     R.java for com.priravik.base and each library package, and the resource apk Robolectric loads;
#  4. com/android/tools/test_config.properties, which Robolectric reads to find the manifest and resources.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk

# 1. sources
filtered=$target/filtered-sources
rm -rf "$filtered"; mkdir -p "$filtered"
excluded=$(mktemp)
grep -v '^\s*#' "$root/excluded-sources.txt" 2>/dev/null | sed 's/\s*$//' | grep -v '^$' | sort -u > "$excluded" || true
for dir in src/main/java stubs; do
  [ -d "$root/$dir" ] || continue
  (cd "$root" && find "$dir" -type f \( -name '*.kt' -o -name '*.java' \)) | sort | comm -23 - "$excluded" |
    while read -r file; do
      rel=${file#src/main/java/}; rel=${rel#stubs/}
      mkdir -p "$filtered/$(dirname "$rel")"
      ln -s "$root/$file" "$filtered/$rel"
    done
done
rm -f "$excluded"

# 2. AARs
stamp=$target/aar-unpacked.stamp
current=$( (ls -1 "$target"/aar/main "$target"/aar/test 2>/dev/null; md5sum "$0") | md5sum | cut -d' ' -f1)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$current" ] || [ ! -f "$target/classes/.aar-stamp" ] ||
   [ ! -f "$target/test-classes/.aar-stamp" ]; then
  if [ -f "$target/aar-unpacked-files.txt" ]; then
    xargs -r -d '\n' rm -f < "$target/aar-unpacked-files.txt"
  fi
  rm -rf "$target/aar-res" "$target/aar-unpacked-files.txt"
  mkdir -p "$target/aar-res" "$target/classes" "$target/test-classes"
  for scope in main test; do
    out=$target/classes; [ $scope = test ] && out=$target/test-classes
    for aar in "$target"/aar/$scope/*.aar; do
      [ -f "$aar" ] || continue
      [ $scope = test ] && [ -f "$target/aar/main/$(basename "$aar")" ] && continue
      name=$(basename "$aar" .aar)
      tmp=$target/aar-tmp/$name
      rm -rf "$tmp"; mkdir -p "$tmp"
      unzip -q -o "$aar" -d "$tmp"
      for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/*' -d "$out" >/dev/null 2>&1 || [ $? = 11 ]
        unzip -Z1 "$jar" | grep -v '/$' | grep -v '^META-INF/' | sed "s|^|$out/|" >> "$target/aar-unpacked-files.txt"
        # Kotlin finds an AAR's top-level functions (core-ktx's bundleOf, ...) through its .kotlin_module
        unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$out" >/dev/null 2>&1 || [ $? = 11 ]
        unzip -Z1 "$jar" | { grep '^META-INF/.*\.kotlin_module$' || true; } | sed "s|^|$out/|" >> "$target/aar-unpacked-files.txt"
      done
      if [ $scope = main ] && [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)
        mkdir -p "$target/aar-res/$name"
        cp -r "$tmp/res" "$target/aar-res/$name/res"
        echo "$package" > "$target/aar-res/$name/package"
      fi
    done
  done
  rm -rf "$target/aar-tmp"
  # rewrites for aapt v1 (res written by aapt2-era tools)
  python3 - "$target/aar-res" <<'EOF'
import os, re, sys
base = sys.argv[1]
ids = set()
for lib in sorted(os.listdir(base)):
    res = os.path.join(base, lib, 'res')
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            if not f.endswith('.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            new = text
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', text))
            if d.startswith('values'):
                new = re.sub(r'<!--.*?-->', '', new, flags=re.S)
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                             r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
                def styleable(m):
                    seen, out = set(), []
                    for line in re.findall(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
                        name = re.search(r'name="([^"]+)"', line).group(1)
                        if name in seen:
                            continue
                        seen.add(name)
                        if name.startswith('android:'):
                            line = re.sub(r'\s+format="[^"]*"', '', line)
                        out.append(line)
                    return m.group(1) + '\n'.join(out) + '</declare-styleable>'
                new = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, new, flags=re.S)
            if d.startswith('values-v31') or '-v31' in d or '-v33' in d or '-v34' in d:
                new = re.sub(r'@android:color/system_[a-z_0-9]+', '@android:color/darker_gray', new)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)
os.makedirs(os.path.join(base, '_ids', 'res', 'values'), exist_ok=True)
with open(os.path.join(base, '_ids', 'res', 'values', 'aapt1-ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        out.write('  <item type="id" name="%s"/>\n' % i)
    out.write('</resources>\n')
EOF
  echo "$current" | tee "$stamp" "$target/classes/.aar-stamp" > "$target/test-classes/.aar-stamp"
fi

# 3. aapt
args=(); packages=()
for dir in "$target"/aar-res/*/; do
  args+=(-S "${dir}res")
  [ -f "${dir}package" ] && packages+=("$(cat "${dir}package")")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.priravik.base$' | paste -sd: -)
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r" "$target/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" -A "$root/src/main/assets" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/aapt/resources.ap_" \
  --extra-packages "$extra" >"$target/aapt/aapt.log" 2>&1 || { cat "$target/aapt/aapt.log"; exit 1; }

# 4. Robolectric's build-system properties
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/aapt/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.priravik.base
EOF
echo "android-aar.sh: $(find "$filtered" -type l | wc -l) sources, R for com.priravik.base + ${#packages[@]} library packages"
